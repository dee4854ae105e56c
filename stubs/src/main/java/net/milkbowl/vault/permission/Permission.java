// Stand-in for Vault: an empty type, so that the scripts' "import net.milkbowl.vault.permission.*;" compiles.
package net.milkbowl.vault.permission;

public interface Permission {
}
