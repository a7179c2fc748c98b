// Stand-in of the host: the asset service, as the beans look it up by the name ASSET.
package psdi.app.asset;

public interface AssetServiceRemote
{
}
