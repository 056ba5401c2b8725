/*
 * Removes the user name, password or token that a repository URL may carry before its host, as
 * in https://user:token@host/org/repo.git. URLs without such credentials, including scp-like SSH
 * forms such as git@host:org/repo.git, come back unchanged.
 */
package io.ralraro.reporter.utils

private val credentialsInUrl = Regex("^([A-Za-z][A-Za-z0-9+.-]*://)[^/@]*@")

fun cleanUpGitRepoUrl(url: String): String = url.replaceFirst(credentialsInUrl, "$1")
