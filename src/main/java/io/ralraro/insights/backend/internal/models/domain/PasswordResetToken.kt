/*
 * Maps the password_reset_token table to a JPA entity linked lazily to its User; unless given
 * values, a new instance gets a random UUID string as id, expires one hour after construction and
 * starts unused.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.ManyToOne
import jakarta.persistence.Table
import java.time.Instant
import java.util.UUID
import org.joda.time.DateTime

/**
 * As a data class, equals and hashCode use every constructor property, including the lazy user.
 */
@Entity
@Table(name = "password_reset_token")
data class PasswordResetToken(
    @Id @Column(name = "token")
    var token: String = UUID.randomUUID().toString(),
    
    @ManyToOne(fetch = FetchType.LAZY) 
    @JoinColumn(name = "user_id")
    var user: User,
    
    @Column(name = "expires_at")
    var expiresAt: DateTime = DateTime.now().plusHours(1),
    
    @Column(name = "used")
    var used: Boolean = false,
    
    @Column(name = "created_ts", nullable = false)
    val createdTs: Instant = Instant.now(),
    
    @Column(name = "updated_ts", nullable = false)
    var updatedTs: Instant = Instant.now()
)
