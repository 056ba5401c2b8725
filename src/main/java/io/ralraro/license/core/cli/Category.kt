/*
 * Labels a command with the group it is listed under; it has no effect on how the command runs.
 */
package io.ralraro.license.core.cli

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Category(val value: String)
