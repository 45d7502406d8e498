// Stand-in for the push SDK's GTCmdMessage: a type in GTIntentService's command-result callback
// only (the stand-in runs no commands, so none is made).
package com.igexin.sdk.message;

public class GTCmdMessage {
    GTCmdMessage() {
    }
}
