/*
 * Runs the VK wall.post method with owner, message and link as its arguments and reads post_id
 * from the JSON response. A response that doesn't parse, or lacks those keys, becomes a
 * VKApiExecutionException.
 */
package com.velvatro.kotlin.vk;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.VKMethodCall;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the message with the link attached to the owner's wall and returns the new post id.
 */
public class VKWallPostCommand extends ApiCommand<Integer> {
    private final String message;
    private final String link;
    private final int ownerId;

    public VKWallPostCommand(String message, String link, int ownerId) {
        this.message = message;
        this.link = link;
        this.ownerId = ownerId;
    }

    @Override
    protected Integer onExecute(VKApiManager manager) throws VKApiExecutionException {
        VKMethodCall call = new VKMethodCall.Builder()
                .method("wall.post")
                .args("owner_id", ownerId)
                .args("message", message)
                .args("attachments", link)
                .build();
        String response = manager.execute(call);
        try {
            // Expects a body like {"response":{"post_id":42}}, which gives 42.
            return new JSONObject(response).getJSONObject("response").getInt("post_id");
        } catch (JSONException e) {
            // Code -1 marks a parse failure, and the raw body is kept in the message.
            throw new VKApiExecutionException(-1, "Bad response: " + response);
        }
    }
}
