// Stand-in (stubs/) for Play services' Scope (an OAuth scope): only the members this project calls.
package com.google.android.gms.common.api;

import java.io.Serializable;

public final class Scope implements Serializable {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).scopeUri.equals(scopeUri);
    }

    @Override
    public int hashCode() {
        return scopeUri.hashCode();
    }
}
