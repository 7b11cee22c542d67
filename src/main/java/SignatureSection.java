/**
 * The closing text printed on the third sheet of a car's form, under its name. Its text is hidden,
 * so the lines print blank.
 */
class SignatureSection extends NoteSection {
}
