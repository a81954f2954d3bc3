/*
 * URLSpan subclass that passes the address to URLSpan unchanged.
 */
package com.peldaria.qummute.view;

import android.text.style.URLSpan;

/**
 * Link span that opens a web address.
 */
public class BaseURLSpan
        extends URLSpan {

    public BaseURLSpan(String url) {
        super(url);
    }
}
