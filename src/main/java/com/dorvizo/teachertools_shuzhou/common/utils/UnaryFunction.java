package com.dorvizo.teachertools_shuzhou.common.utils;

/**
 * A function of one argument, used by CollectionUtils.
 */
public interface UnaryFunction<A, R> {

    R apply(A a);
}
