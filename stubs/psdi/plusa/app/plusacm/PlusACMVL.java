// Stand-in of the host: an entry of a value list of the configuration models (a finding, a
// condition, ...): its TYPE, VALUE and the model, configuration, build item, zone and series it
// belongs to.
package psdi.plusa.app.plusacm;

import psdi.mbo.Mbo;

public class PlusACMVL extends Mbo
{
}
