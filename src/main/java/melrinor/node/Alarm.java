package melrinor.node;

/**
 * An alarm of a node. Node keeps a list of them; it has no data of its own yet.
 */
public class Alarm {
}
