// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the details of a newer
// version. The stand-in never finds one, so it holds nothing.
package com.umeng.update;

public class UpdateResponse {
}
