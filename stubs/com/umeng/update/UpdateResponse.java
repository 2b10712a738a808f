// Stand-in for the Umeng update SDK's update description; only passed through.
package com.umeng.update;

public class UpdateResponse {
}
