// Stand-in for the AirPush SDK's PushMessage: what a push parser's parse gives; every BaseAd is one.
package com.ap;

public interface PushMessage {
}
