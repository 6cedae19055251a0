package evvatix.script;

/**
 * A part of a parsed script.
 */
interface SyntaxToken {
}
