/*
 * Generic interface over T that declares no methods, so implementing it adds no behaviour.
 */
package com.brivimex.scanner2.domain.api.specifications;

public interface Specification<T> {
}
