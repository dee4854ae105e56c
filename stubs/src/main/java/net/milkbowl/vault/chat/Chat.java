// Stand-in for Vault: an empty type, so that the scripts' "import net.milkbowl.vault.chat.*;" compiles.
package net.milkbowl.vault.chat;

public interface Chat {
}
