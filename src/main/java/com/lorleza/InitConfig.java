package com.lorleza;

/**
 * Options for Initializer.init. The channel may hold only letters, digits, '_' and '-'.
 */
public class InitConfig {
    private String channel;

    public String getChannel() {
        return channel;
    }

    public InitConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
