package I;

/**
 * Marks a run of subtitle text that is deleted as a whole.
 */
public final class SubtitleSpan {
}
