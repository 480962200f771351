// Stand-in for the host's com.intellij.psi.formatter.ReadOnlyBlockInformationProvider: a block implementing it tells the formatter which sub-blocks keep their text.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;

public interface ReadOnlyBlockInformationProvider {
  boolean isReadOnly(Block block);
}
