// Stand-in for the result object of the native answer-card recogniser (renreno.answercardreader.natives, a
// native library that is not available): the student number and the answers read from one card.
package renreno.answercardreader.natives;

import java.io.Serializable;
import java.util.LinkedList;

public class Answer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String numberString;
    private final LinkedList<String> answerListString;

    public Answer(String numberString, LinkedList<String> answerListString) {
        this.numberString = numberString;
        this.answerListString = answerListString;
    }

    /**
     * The student number as written on the card.
     */
    public String getNumberString() {
        return numberString;
    }

    /**
     * One entry per question, in card order; "-" is a blank question.
     */
    public LinkedList<String> getAnswerListString() {
        return answerListString;
    }

    @Override
    public String toString() {
        return "Answer{number=" + numberString + ", answers=" + answerListString + "}";
    }
}
