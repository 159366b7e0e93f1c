/*
 * Plain holder of one int switch-mode value, with no logic.
 */
package NetWorkManager;

public class EngineerStructure {
    public int         ulSwitchMode;
}
