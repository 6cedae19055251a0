package evvatix.script;

/**
 * A reference to a long held elsewhere, through which a variable is bound.
 */
class long_ptr {
}
