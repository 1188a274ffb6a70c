/*
 * Carries one command's Android context and argument array through fluent setters. A caller chains
 * Create, setContext and setParams, and each field stays null until it is set.
 */
package com.ralradex.paysdk.command;

import android.content.Context;

/**
 * A command's context and params, as CommandBridge hands them to CommandManager.
 */
public class InvokeParam {
    private Context context;
    private Object[] params;

    public static InvokeParam Create() {
        return new InvokeParam();
    }

    public InvokeParam setContext(Context context) {
        this.context = context;
        return this;
    }

    public InvokeParam setParams(Object... params) {
        this.params = params;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Object[] getParams() {
        return params;
    }
}
