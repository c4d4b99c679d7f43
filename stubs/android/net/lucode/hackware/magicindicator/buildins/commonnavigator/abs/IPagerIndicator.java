/*
 * Stand-in for MagicIndicator's IPagerIndicator (see MagicIndicator): a view that marks the
 * selected page.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
