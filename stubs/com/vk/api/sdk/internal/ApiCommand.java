// Stand-in (stubs/) for the VK SDK's ApiCommand, the base of API commands: only the members this project calls.
package com.vk.api.sdk.internal;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

public abstract class ApiCommand<T> {

    public final T execute(VKApiManager manager) throws VKApiExecutionException {
        return onExecute(manager);
    }

    protected abstract T onExecute(VKApiManager manager) throws VKApiExecutionException;
}
