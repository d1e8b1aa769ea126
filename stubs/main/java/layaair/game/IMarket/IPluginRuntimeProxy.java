// Stand-in for the LayaAir engine runtime, which is a native engine served by no registry:
// what the engine asks of its host.
package layaair.game.IMarket;

/**
 * Host side of the engine plugin.
 */
public interface IPluginRuntimeProxy {

    /**
     * Directory the engine keeps its cached game files in.
     */
    String getCacheDir();
}
