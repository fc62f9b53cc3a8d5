/*
 * Marker annotation with source retention, so it never reaches class files.
 */
package com.valritix.syntaxhighlight;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SpanStyle {}
