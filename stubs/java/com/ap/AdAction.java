// Stand-in for the AirPush SDK's AdAction: what a click on an ad does, carried serialized in the
// click intent.
package com.ap;

import android.content.Intent;

import java.io.Serializable;

public interface AdAction extends Serializable {
    /** The activity intent that performs the action. */
    Intent toIntent();
}
