// Stand-in for Bugtags (com.bugtags.library.obfuscated.TypedItem): an item that names its kind.
package com.bugtags.library.obfuscated;

public interface TypedItem {

    int type();
}
