// Stand-in for Bugtags (com.bugtags.library.obfuscated.ReportOutput): where a report is written.
// The app only holds one, so it has no members.
package com.bugtags.library.obfuscated;

public interface ReportOutput {
}
