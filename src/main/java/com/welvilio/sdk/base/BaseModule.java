/*
 * Base for agent modules. It holds the owning AgentCore, a logger and a started flag that
 * subclasses check and set in start and stop, returning false when the call does nothing.
 */
package com.welvilio.sdk.base;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.logging.Logger;
import com.welvilio.sdk.logging.LoggerFactory;

/**
 * 探针功能模块基类，由 AgentCore 创建并启动
 */
public abstract class BaseModule {

    public enum ModuleState {
        STARTING, STARTED, ALREADY_STARTED, STOPPING, STOPPED
    }

    protected final AgentCore agentCore;
    /**
     * Read once, when the module is constructed.
     */
    protected final Logger logger = LoggerFactory.getLogger();
    protected boolean started;

    public BaseModule(AgentCore agentCore) {
        this.agentCore = agentCore;
    }

    public abstract boolean start();

    public abstract boolean stop();

    protected void logModuleState(String module, ModuleState state) {
        logger.info("%s module %s", module, state);
    }
}
