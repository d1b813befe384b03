package world.rive.models.cards;

/**
 * Header part of a feed card (author, place, time, avatar), held by {@link Card}. Nothing reads
 * its content yet.
 */
public class HeaderBarCard {
}
