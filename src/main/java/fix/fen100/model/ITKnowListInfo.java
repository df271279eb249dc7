package fix.fen100.model;

/**
 * An article of the IT knowledge list, known by its aid; time is in seconds.
 */
public class ITKnowListInfo extends NewsInfoList {
}
