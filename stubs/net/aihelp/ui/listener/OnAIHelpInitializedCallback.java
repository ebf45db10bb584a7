// Stand-in (stubs/) for AIHelp's OnAIHelpInitializedCallback: the callback this project implements.
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
