// Stand-in (stubs/) for the Facebook SDK's Mutable: only the members this project calls.
package com.facebook.internal;

public class Mutable<T> {
    public T value;

    public Mutable(T value) {
        this.value = value;
    }
}
