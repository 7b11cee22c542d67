/**
 * The program's compressed about and help text, read block by block by TextResource.
 * The text is hidden: this is the smallest table whose every record is empty.
 */
class AppConfig {
    byte[][] blocks = new byte[3][0];
}
