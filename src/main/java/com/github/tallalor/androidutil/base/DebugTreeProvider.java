package com.github.tallalor.androidutil.base;

import kotlin.jvm.functions.Function0;
import unnamed.Logger;
import unnamed.LambdaBase;

// Creates the debug logging tree on demand.
public final class DebugTreeProvider extends LambdaBase<Logger.DebugTree> implements Function0<Logger.DebugTree> {
    /**
     * Shared stateless instance. Each invoke() creates a new DebugTree, so any reuse depends on
     * the caller.
     */
    public static final DebugTreeProvider INSTANCE = new DebugTreeProvider();

    @Override
    public final Logger.DebugTree invoke() {
        return new Logger.DebugTree();
    }

    public DebugTreeProvider() {
        super(0);
    }
}
