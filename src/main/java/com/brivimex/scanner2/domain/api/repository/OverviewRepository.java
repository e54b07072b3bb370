/*
 * Declares reactive data operations over entities of type T, with query() returning results of a
 * separate type R selected by a Specification.
 */
package com.brivimex.scanner2.domain.api.repository;

import com.brivimex.scanner2.domain.api.specifications.Specification;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Overview repository API contract.
 */
public interface OverviewRepository<T, R> {
    Flowable<R> query(Specification<R> specification);
    Flowable<T> add(T entity);
    Flowable<T> update(T entity);
    Flowable<T> remove(T entity);

    Flowable<List<T>> add(List<T> entities);
    Flowable<List<T>> remove(List<T> entities);
}
