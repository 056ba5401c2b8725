/*
 * The count of stubbed operations, broken down.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

class StubOperationsCountBreakDown
