// Stand-in for the analytics SDK's account: it only logs the account it is given.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public static void setAccount(String accountId) {
        Log.i("TDGAAccount", "setAccount " + accountId);
    }
}
