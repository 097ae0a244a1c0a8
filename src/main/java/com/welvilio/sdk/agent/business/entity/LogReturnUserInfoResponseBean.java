/*
 * Models a server reply made of a status code, a data string and a message.
 */
package com.welvilio.sdk.agent.business.entity;

public class LogReturnUserInfoResponseBean {

    public int code;

    public String data;

    public String message;

    /**
     * Only a code of exactly 200 counts as success; any other code, including the int default 0,
     * is a failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
