// Stand-in of the host: a set of tool items.
package psdi.app.item;

public interface ToolItemSetRemote extends ItemSetRemote
{
}
