-- Insights backend tables for the entities in use. Runs on every start, so it only creates what
-- is missing.

CREATE TABLE IF NOT EXISTS user (
    id VARCHAR(36) PRIMARY KEY,
    email VARCHAR(255) NOT NULL,
    password VARCHAR(255) NOT NULL,
    created_ts DATETIME(3) NOT NULL,
    last_login_at DATETIME(3) NULL,
    is_super_admin BOOLEAN NOT NULL DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS organization (
    id VARCHAR(64) PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    license_end_date DATETIME(3) NULL
);

CREATE TABLE IF NOT EXISTS org_membership (
    id VARCHAR(36) PRIMARY KEY,
    user_id VARCHAR(36) NOT NULL,
    org_id VARCHAR(64) NOT NULL,
    role VARCHAR(32) NOT NULL,
    FOREIGN KEY (user_id) REFERENCES user (id),
    FOREIGN KEY (org_id) REFERENCES organization (id)
);

CREATE TABLE IF NOT EXISTS org_invite_token (
    token VARCHAR(36) PRIMARY KEY,
    user_id VARCHAR(36) NOT NULL,
    org_id VARCHAR(64) NOT NULL,
    invited_by_id VARCHAR(36) NOT NULL,
    target_role VARCHAR(32) NOT NULL,
    expires_at DATETIME(3) NOT NULL,
    used BOOLEAN NOT NULL DEFAULT FALSE,
    created_ts DATETIME(6) NOT NULL,
    updated_ts DATETIME(6) NOT NULL,
    FOREIGN KEY (user_id) REFERENCES user (id),
    FOREIGN KEY (org_id) REFERENCES organization (id),
    FOREIGN KEY (invited_by_id) REFERENCES user (id)
);

CREATE TABLE IF NOT EXISTS service (
    id BIGINT AUTO_INCREMENT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS service_specification (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    spec_id VARCHAR(255) NOT NULL,
    spec_repo_url VARCHAR(1024) NULL,
    spec_branch VARCHAR(255) NULL,
    spec_path VARCHAR(1024) NOT NULL,
    spec_type VARCHAR(64) NOT NULL,
    protocol VARCHAR(64) NOT NULL,
    mode VARCHAR(16) NOT NULL,
    service_id BIGINT NOT NULL,
    FOREIGN KEY (service_id) REFERENCES service (id)
);

CREATE TABLE IF NOT EXISTS service_specification_operation (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    service_specification_id BIGINT NOT NULL,
    FOREIGN KEY (service_specification_id) REFERENCES service_specification (id)
);

CREATE TABLE IF NOT EXISTS service_build (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    api_coverage_report_data LONGTEXT NULL,
    stub_usage_report_data LONGTEXT NULL,
    ralraro_config_json TEXT NULL,
    metadata_json TEXT NULL,
    source_ip VARCHAR(64) NULL,
    created_ts DATETIME(3) NOT NULL,
    updated_ts DATETIME(3) NOT NULL
);

CREATE TABLE IF NOT EXISTS license (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    licensee VARCHAR(255) NOT NULL,
    label VARCHAR(255) NOT NULL,
    org_id VARCHAR(64) NOT NULL,
    generated_by VARCHAR(36) NOT NULL,
    start_date DATETIME(3) NOT NULL,
    end_date DATETIME(3) NOT NULL,
    FOREIGN KEY (org_id) REFERENCES organization (id),
    FOREIGN KEY (generated_by) REFERENCES user (id)
);

CREATE TABLE IF NOT EXISTS license_code (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    code VARCHAR(255) NOT NULL,
    user_id VARCHAR(36) NOT NULL,
    org_id VARCHAR(64) NOT NULL,
    approval_date DATETIME(3) NOT NULL,
    license_id BIGINT NULL,
    used_at DATETIME(3) NULL,
    expired BOOLEAN NOT NULL DEFAULT FALSE,
    FOREIGN KEY (user_id) REFERENCES user (id),
    FOREIGN KEY (org_id) REFERENCES organization (id),
    FOREIGN KEY (license_id) REFERENCES license (id)
);

CREATE TABLE IF NOT EXISTS license_code_label (
    license_code_id BIGINT NOT NULL,
    label VARCHAR(255) NOT NULL,
    FOREIGN KEY (license_code_id) REFERENCES license_code (id)
);

CREATE TABLE IF NOT EXISTS audit_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    org_id VARCHAR(64) NOT NULL,
    event_type VARCHAR(64) NOT NULL,
    severity VARCHAR(16) NOT NULL,
    summary VARCHAR(1024) NOT NULL,
    actor_user_id VARCHAR(36) NOT NULL,
    actor_email VARCHAR(255) NOT NULL,
    target_type VARCHAR(32) NOT NULL,
    target_id VARCHAR(255) NOT NULL,
    details TEXT NOT NULL,
    created_ts DATETIME(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3)
);
