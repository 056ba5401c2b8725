/*
 * Stores one specification used by a service in the service_specification table, linking it to its
 * owning Service and to its operations. The mode column is read and written through
 * SpecModeConverter, and the two helper methods classify the spec from that mode.
 */
package io.ralraro.insights.backend.internal.models.domain

import io.ralraro.insights.backend.internal.models.enums.SpecMode
import io.ralraro.insights.backend.obfuscated.SpecModeConverter
import jakarta.persistence.CascadeType
import jakarta.persistence.Column
import jakarta.persistence.Convert
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.ManyToOne
import jakarta.persistence.OneToMany
import jakarta.persistence.Table

/**
 * Operations load eagerly with each specification, and every persistence action cascades to them.
 * The owning service loads lazily. Operations link back through their specification field.
 */
@Entity
@Table(name = "service_specification")
class ServiceSpecification(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,

    @Column(name = "spec_id")
    var specId: String = "",

    @Column(name = "spec_repo_url")
    var specRepoUrl: String? = null,

    @Column(name = "spec_branch")
    var specBranch: String? = null,

    @Column(name = "spec_path")
    var specPath: String = "",

    @Column(name = "spec_type")
    var specType: String = "",

    @Column(name = "protocol")
    var protocol: String = "",

    @Column(name = "mode")
    @Convert(converter = SpecModeConverter::class)
    var mode: SpecMode,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "service_id")
    var service: Service,

    @OneToMany(
        fetch = FetchType.EAGER,
        mappedBy = "specification",
        cascade = [CascadeType.ALL],
    )
    var operations: MutableSet<ServiceSpecificationOperation> = mutableSetOf()
) {
    /**
     * True only for PROVIDE mode; any other mode, including CONSUME, gives false.
     */
    fun isTested(): Boolean = (mode == SpecMode.PROVIDE)

    /**
     * True only for CONSUME mode, so no spec is both tested and stubbed.
     */
    fun isStubbed(): Boolean = (mode == SpecMode.CONSUME)
}
