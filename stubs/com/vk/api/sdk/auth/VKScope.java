// Stand-in (stubs/) for the VK SDK's VKScope: only the members this project calls.
package com.vk.api.sdk.auth;

public enum VKScope {
    WALL
}
