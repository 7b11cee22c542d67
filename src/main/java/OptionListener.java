/**
 * Receives the option chosen in an OptionDialog (the index of the pressed button, 0 = OK).
 */
interface OptionListener {
    void optionSelected(int index);
}
