/*
 * Assembles the ObjectBox setup for six entities. getModel builds a byte-encoded schema with
 * entity, property and index ids, each paired with a long uid. builder passes that schema to a new
 * BoxStoreBuilder and registers each entity's EntityInfo singleton. The names and entity ids in
 * the schema must agree with those the EntityInfo classes report, for example 1 for Bookmark and 2
 * for History.
 */
package com.welvoto.model.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each call returns a new builder. The caller still has to build the store from it.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Bookmark_.__INSTANCE);
        builder.entity(History_.__INSTANCE);
        builder.entity(Playlist_.__INSTANCE);
        builder.entity(PlaylistSong_.__INSTANCE);
        builder.entity(RecentlyPlayed_.__INSTANCE);
        builder.entity(Song_.__INSTANCE);
        return builder;
    }

    /**
     * For each property, the second argument to property() matches the Java type in its EntityInfo
     * class: 6 for the long fields, 9 for String and 10 for Date. Properties that get an indexId
     * also carry flags 2048 or 12.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 6, and its uid is the same long passed to Song.id below, so it
        // names the highest entity, Song.
        modelBuilder.lastEntityId(6, 4736687947425524444L);
        // Index ids 1 through 7 are spread over History, PlaylistSong, RecentlyPlayed and Song. Id
        // 7 and its uid match Song's filename index.
        modelBuilder.lastIndexId(7, 6078642601566777827L);
        modelBuilder.lastRelationId(0, 0L);

        // Bookmark
        ModelBuilder.EntityBuilder Bookmark = modelBuilder.entity("Bookmark");
        // Entity id 1 matches Bookmark_.__ENTITY_ID. lastPropertyId repeats the id and uid of
        // date, the fourth and highest property.
        Bookmark.id(1, 8078645974105689003L).lastPropertyId(4, 7081628971639790402L);
        Bookmark.property("id", 6).id(1, 4767749824103959730L).flags(5);
        Bookmark.property("title", 9).id(2, 2997327895172277374L);
        Bookmark.property("url", 9).id(3, 2188146878651518202L);
        Bookmark.property("date", 10).id(4, 7081628971639790402L);
        Bookmark.entityDone();

        // History
        ModelBuilder.EntityBuilder History = modelBuilder.entity("History");
        History.id(2, 7469151631903474530L).lastPropertyId(4, 3417224559930387421L);
        History.property("id", 6).id(1, 2093545849220518782L).flags(5);
        History.property("title", 9).id(2, 2214434328035676798L);
        // url is the only indexed History property and holds index id 1.
        History.property("url", 9).id(3, 7263694029504945926L).flags(2048).indexId(1, 6895889488466281511L);
        History.property("date", 10).id(4, 3417224559930387421L);
        History.entityDone();

        // Playlist
        ModelBuilder.EntityBuilder Playlist = modelBuilder.entity("Playlist");
        Playlist.id(3, 2655467576904185807L).lastPropertyId(3, 4908856640378091176L);
        Playlist.property("id", 6).id(1, 7656596486674303697L).flags(5);
        Playlist.property("name", 9).id(2, 2562003216368470996L);
        Playlist.property("date", 10).id(3, 4908856640378091176L);
        Playlist.entityDone();

        // PlaylistSong
        ModelBuilder.EntityBuilder PlaylistSong = modelBuilder.entity("PlaylistSong");
        PlaylistSong.id(4, 8486088191800136049L).lastPropertyId(5, 3350093598144612416L);
        PlaylistSong.property("id", 6).id(1, 8419781427661925380L).flags(5);
        // playlistId and songId take index ids 2 and 3. order is unindexed but carries flags 4.
        PlaylistSong.property("playlistId", 6).id(2, 8024406130950493926L).flags(12).indexId(2, 2599163727190631746L);
        PlaylistSong.property("songId", 6).id(3, 1937652966875512204L).flags(12).indexId(3, 942950132382145418L);
        PlaylistSong.property("order", 6).id(4, 8035062507002144622L).flags(4);
        PlaylistSong.property("date", 10).id(5, 3350093598144612416L);
        PlaylistSong.entityDone();

        // RecentlyPlayed
        ModelBuilder.EntityBuilder RecentlyPlayed = modelBuilder.entity("RecentlyPlayed");
        // Property ids here do not follow declaration order. name is declared before date but
        // holds id 5, which is why lastPropertyId points at name's uid, while date keeps id 4.
        RecentlyPlayed.id(5, 237255075612407782L).lastPropertyId(5, 7028906753815895930L);
        RecentlyPlayed.property("id", 6).id(1, 2408364423447532762L).flags(5);
        RecentlyPlayed.property("playlistId", 6).id(2, 1072969139545554651L).flags(12).indexId(4, 358422808259172185L);
        RecentlyPlayed.property("songId", 6).id(3, 5510703086414332207L).flags(12).indexId(5, 6902799399345853381L);
        RecentlyPlayed.property("name", 9).id(5, 7028906753815895930L);
        RecentlyPlayed.property("date", 10).id(4, 6233794209211464749L);
        RecentlyPlayed.entityDone();

        // Song
        ModelBuilder.EntityBuilder Song = modelBuilder.entity("Song");
        Song.id(6, 4736687947425524444L).lastPropertyId(7, 2184138575851857487L);
        Song.property("id", 6).id(1, 7336976338517074302L).flags(5);
        // title and filename are Song's two indexed properties, with index ids 6 and 7.
        Song.property("title", 9).id(2, 5935546385986951257L).flags(2048).indexId(6, 8790130329703841327L);
        Song.property("artist", 9).id(3, 3071831527372887506L);
        Song.property("album", 9).id(4, 5842284859999698255L);
        Song.property("image", 9).id(5, 8809120594621719344L);
        Song.property("filename", 9).id(6, 3060693815041757815L).flags(2048).indexId(7, 6078642601566777827L);
        Song.property("date", 10).id(7, 2184138575851857487L);
        Song.entityDone();

        // The returned bytes are what builder hands to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
