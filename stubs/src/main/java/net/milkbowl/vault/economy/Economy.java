// Stand-in for Vault: the Economy type that SwiftCode hands to scripts.
package net.milkbowl.vault.economy;

public interface Economy {
}
