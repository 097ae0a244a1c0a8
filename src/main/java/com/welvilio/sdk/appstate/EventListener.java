/*
 * Receives StateInfo updates; AppStateEngine implements it to detect entering the background.
 */
package com.welvilio.sdk.appstate;

public interface EventListener {

    void handle(StateInfo stateInfo);
}
