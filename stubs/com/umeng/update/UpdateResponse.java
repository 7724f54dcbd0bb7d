/* Stand-in for the update SDK's answer; the stand-in server never offers an update. */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
}
