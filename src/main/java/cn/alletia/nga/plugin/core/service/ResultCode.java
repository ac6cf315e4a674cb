/*
 * Status of a ServiceResult. Callers compare getStatus() with ordinal(), so reordering the
 * constants changes what the stored statuses mean.
 */
package cn.alletia.nga.plugin.core.service;

public enum ResultCode {
    NO_RESULT,
    OK,
    CLASS_NOT_FOUND_EXCEPTION,
    ILLEGAL_ACCESS_EXCEPTION,
    INSTANTIATION_EXCEPTION,
    MALFORMED_URL_EXCEPTION,
    IO_EXCEPTION,
    INVALID_ACTION,
    JSON_EXCEPTION,
    ERROR
}
