/*
 * The OpenAPI operations of one service graph node.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.servicegraph

class OpenApiOperations
