// Stand-in for the WeChat SDK's BaseResp: the base type of WeChat's answers; errCode 0 is success,
// -2 cancelled by the user, anything else a failure.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    /** The command this answers, one of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();
}
