// Stand-in (stubs/) for the VK SDK's VKApiManager: runs method calls against a plain local wall store.
package com.vk.api.sdk;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the method wall.post: with a logged-in user, stores a post (owner_id 0 or the user's own id)
 * on that user's wall and answers {"response":{"post_id":N}}, N counting up per wall. Walls start empty.
 */
public class VKApiManager {
    private final Map<Integer, List<Map<String, String>>> walls = new HashMap<>();

    public synchronized String execute(VKMethodCall call) throws VKApiExecutionException {
        VKAccessToken token = VK.getAccessToken();
        if (token == null) {
            throw new VKApiExecutionException(5, "User authorization failed: no access_token passed.");
        }
        if (!"wall.post".equals(call.getMethod())) {
            throw new VKApiExecutionException(3, "Unknown method passed.");
        }
        String ownerArg = call.getArgs().get("owner_id");
        int ownerId = ownerArg == null ? 0 : Integer.parseInt(ownerArg);
        if (ownerId == 0) {
            ownerId = token.getUserId();
        }
        if (ownerId != token.getUserId()) {
            throw new VKApiExecutionException(214, "Access to adding post denied.");
        }
        List<Map<String, String>> wall = getWall(ownerId);
        Map<String, String> post = new HashMap<>(call.getArgs());
        post.put("id", String.valueOf(wall.size() + 1));
        wall.add(post);
        return "{\"response\":{\"post_id\":" + wall.size() + "}}";
    }

    /** The posts on a user's wall, oldest first: each the call's arguments plus its "id". */
    public synchronized List<Map<String, String>> getWall(int ownerId) {
        List<Map<String, String>> wall = walls.get(ownerId);
        if (wall == null) {
            wall = new ArrayList<>();
            walls.put(ownerId, wall);
        }
        return wall;
    }
}
