/*
 * Declares XMContextScope, a runtime-retained javax.inject custom scope annotation for dependency
 * injection.
 */
package com.selvivex.xmandroid.injection.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface XMContextScope {}
